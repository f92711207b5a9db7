/*
 * Lists the command codes sent to a device, each bound to a fixed wire number that getNumber
 * returns for protobuf enum handling. Codes fall into ranges: session and lock commands below 100,
 * provisioning and key commands in the 100s, settings in the 200s, and reboot at 301.
 */
package app.device;

import com.google.protobuf.Internal;

/**
 * Device commands.
 */
public enum DeviceCommand implements Internal.EnumLite {
    DEVICE_CMD_UNDEFINED(0),
    DEVICE_CMD_GET_DEVICE_INFO(1),
    DEVICE_CMD_GET_AUTH_CHALLENGE(2),
    DEVICE_CMD_AUTH(3),
    DEVICE_CMD_ENABLE_ENCRYPTION(4),
    DEVICE_CMD_OPEN_LOCK(5),
    DEVICE_CMD_GET_VERSION(6),
    DEVICE_CMD_GET_PROVISIONING_SETTINGS(101),
    DEVICE_CMD_SET_PROVISIONING_SETTINGS(102),
    DEVICE_CMD_GET_AUTH_KEYS(103),
    DEVICE_CMD_SET_AUTH_KEY(104),
    DEVICE_CMD_DELETE_AUTH_KEY(105),
    DEVICE_CMD_GET_SETTINGS_HASH(201),
    DEVICE_CMD_GET_DEVICE_SETTINGS(202),
    DEVICE_CMD_SET_DEVICE_SETTINGS(203),
    DEVICE_CMD_GET_PROJECT_SETTINGS(204),
    DEVICE_CMD_SET_PROJECT_SETTINGS(205),
    DEVICE_CMD_REBOOT(301),
    /**
     * UNRECOGNIZED holds -1, which no listed command uses, so it cannot clash with a real code.
     */
    UNRECOGNIZED(-1);


    public final int number;

    DeviceCommand(int value) {
        this.number = value;
    }

    public final int getNumber() {
        return this.number;
    }
}
