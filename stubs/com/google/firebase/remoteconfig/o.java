/*
 * Stand-in for Firebase Remote Config, under the names that SSLPinningConfigModule calls: i() getInstance,
 * e() fetchAndActivate, g() getBoolean. Its server is the file that the property firebase.remoteconfig.file names.
 */
package com.google.firebase.remoteconfig;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.function.Consumer;

public class o {
    private static final o instance = new o();
    private Properties activated = new Properties();

    public static o i() {
        return instance;
    }

    public Task e() {
        Properties fetched = new Properties();
        try (FileReader reader = new FileReader(System.getProperty("firebase.remoteconfig.file", ""))) {
            fetched.load(reader);
        } catch (IOException e) {
            return new Task(false);
        }
        activated = fetched;
        return new Task(true);
    }

    public boolean g(String key) {
        return Boolean.parseBoolean(activated.getProperty(key));
    }

    /** p() is isSuccessful, b() addOnCompleteListener. */
    public record Task(boolean p) {
        public void b(Consumer<Task> listener) {
            listener.accept(this);
        }
    }
}
