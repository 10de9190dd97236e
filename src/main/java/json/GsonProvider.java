package json;

import com.google.gson.Gson;

/**
 * The one Gson instance the app uses for its settings and server responses.
 */
public final class GsonProvider {
    public static final Gson gson = new Gson();
}
