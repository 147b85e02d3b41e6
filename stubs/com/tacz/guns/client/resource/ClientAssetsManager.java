// Stand-in for TACZ's ClientAssetsManager: the Gson that reads its asset files.
package com.tacz.guns.client.resource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class ClientAssetsManager {
    public static final Gson GSON = new GsonBuilder().create();

    private ClientAssetsManager() {}
}
