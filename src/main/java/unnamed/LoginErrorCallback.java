/*
 * Single callback that carries the failure as a string code.
 */
package unnamed;

/**
 * Told when verifying a code fails.
 */
public interface LoginErrorCallback {
    void onLoginError(String code);
}
