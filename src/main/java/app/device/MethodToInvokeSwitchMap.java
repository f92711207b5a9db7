package app.device;

/**
 * Enum mapping classes used by {@link StringMessage}.
 */
public abstract class MethodToInvokeSwitchMap {
}
