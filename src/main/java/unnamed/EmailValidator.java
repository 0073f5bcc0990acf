/*
 * Reports whether an entire string matches Android's built-in email address pattern.
 */
package unnamed;

import android.util.Patterns;

/**
 * Checks the form of an email address.
 */
public class EmailValidator {
    public static boolean isValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
