/*
 * Event that carries one login event type, read back through its getter.
 */
package unnamed;

public class LoginEvent {
    LoginEventType loginEventType;

    public LoginEvent(LoginEventType loginEventType) {
        this.loginEventType = loginEventType;
    }

    public LoginEventType getLoginEventType() {
        return loginEventType;
    }
}
