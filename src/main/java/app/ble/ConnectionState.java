/*
 * Three link stages: none, being set up, and established.
 */
package app.ble;

public enum ConnectionState {
    NO_CONNECTION,
    CONNECTING,
    CONNECTED
}
