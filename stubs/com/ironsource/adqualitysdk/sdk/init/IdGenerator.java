package com.ironsource.adqualitysdk.sdk.init;

import java.util.UUID;

/** Stand-in for the ad-quality SDK's id generator: a random UUID. */
public final class IdGenerator {
    private IdGenerator() {
    }

    public static String generateId() {
        return UUID.randomUUID().toString();
    }
}
