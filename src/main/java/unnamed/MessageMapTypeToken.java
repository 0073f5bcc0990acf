/*
 * Gson type token for HashMap<String, Object>, which lets IncomingMessageListener decode a message
 * into a map.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class MessageMapTypeToken extends TypeToken<HashMap<String, Object>> {
    final IncomingMessageListener owner;

    MessageMapTypeToken(IncomingMessageListener owner) {
        this.owner = owner;
    }
}
