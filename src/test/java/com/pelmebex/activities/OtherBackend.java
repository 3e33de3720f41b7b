package com.pelmebex.activities;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import backend.BackendServer;

/**
 * A back-end stand-in of the test's own on a free port, serving a copy of stubs/backend/data.json
 * changed by the test; the app's setting points at it (set before the app's first CMS call) until
 * close(). Other tests may move that setting, so each test starts its own.
 */
public final class OtherBackend implements AutoCloseable {

    private final String mPrevious = System.getProperty("pelmebex.backend");
    private BackendServer mServer;

    public OtherBackend(Consumer<JsonObject> change) {
        try {
            mServer = BackendServer.start(0, data(change));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("pelmebex.backend", "http://127.0.0.1:" + mServer.port());
    }

    /** The back end's data changes: the same address serves another changed copy. */
    public void restart(Consumer<JsonObject> change) throws Exception {
        int port = mServer.port();
        mServer.stop();
        // The closed port can be held a moment by its last connections.
        for (int tries = 1; ; tries++) {
            try {
                mServer = BackendServer.start(port, data(change));
                return;
            } catch (BindException e) {
                if (tries == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** The CMS config in the data. */
    public static JsonObject config(JsonObject data) {
        return data.getAsJsonObject("cms").getAsJsonObject("config");
    }

    private static Path data(Consumer<JsonObject> change) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/backend/data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        change.accept(data);
        Path copy = Files.createTempFile("data", ".json");
        copy.toFile().deleteOnExit();
        Files.write(copy, data.toString().getBytes(StandardCharsets.UTF_8));
        return copy;
    }

    @Override
    public void close() {
        mServer.stop();
        if (mPrevious == null) {
            System.clearProperty("pelmebex.backend");
        } else {
            System.setProperty("pelmebex.backend", mPrevious);
        }
    }
}
