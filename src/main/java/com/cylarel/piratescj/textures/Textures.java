/*
 * Keeps the game's texture regions in a static table, keyed by asset file name, which loadTextures
 * fills from the "gfx" asset folder and replaces on each call.
 */
package com.cylarel.piratescj.textures;

import com.cylarel.piratescj.PiratesCaptainJack;

import java.util.Hashtable;

import org.andengine.opengl.texture.region.ITiledTextureRegion;

public class Textures {


    /**
     * Loaded textures, keyed by their asset file name.
     */
    public static Hashtable<String, ITiledTextureRegion> texturesHashTable;


    public static void loadTextures(PiratesCaptainJack activity) {
        TextureLoader texturePhysicsLoader = new TextureLoader(activity, "gfx");
        texturesHashTable = texturePhysicsLoader.getHashTable();        
    }
}
