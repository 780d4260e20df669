package com.peltaren.funny.picture;

import java.io.Serializable;

/**
 * One picture of assets/picture: its file name, the url Glide loads and its asset path.
 */
public class Picture implements Serializable {
    String fileName;
    String url;
    String assetPath;

    public Picture(String fileName, String url, String assetPath) {
        this.fileName = fileName;
        this.url = url;
        this.assetPath = assetPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getAssetPath() {
        return assetPath;
    }
}
