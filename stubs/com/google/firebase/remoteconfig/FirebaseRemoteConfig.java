/* Stand-in for Firebase Remote Config: its server is the file that the property firebase.remoteconfig.file names. */
package com.google.firebase.remoteconfig;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.function.Consumer;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private Properties activated = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task fetchAndActivate() {
        Properties fetched = new Properties();
        try (FileReader reader = new FileReader(System.getProperty("firebase.remoteconfig.file", ""))) {
            fetched.load(reader);
        } catch (IOException e) {
            return new Task(false);
        }
        activated = fetched;
        return new Task(true);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(activated.getProperty(key));
    }

    public record Task(boolean isSuccessful) {
        public void addOnCompleteListener(Consumer<Task> listener) {
            // Runs the listener at once on the calling thread; Firebase's Task calls it later, on
            // the main thread.
            listener.accept(this);
        }
    }
}
