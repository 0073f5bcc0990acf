/*
 * Three login event kinds: successful, unsuccessful and anon-to-reg.
 */
package unnamed;

public enum LoginEventType {
    LOGIN_EVENT_TYPE_USER_LOGIN_SUCCESSFUL,
    LOGIN_EVENT_TYPE_USER_LOGIN_UNSUCCESSFUL,
    LOGIN_EVENT_TYPE_USER_ANON_TO_REG
}
