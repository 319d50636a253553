/*
 * Loads an issue's template manifest as raw JSON text from Storage, keyed by customer and folder
 * id. The private constructor makes load the only way to build one.
 */
package com.velrotor.reader.base.model.templatepackage;

import com.velrotor.reader.base.utils.storage.Storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The manifest of an issue's article template package, stored at
 * templates/CUSTOMER/FOLDER_ID/manifest.json.
 */
public class TemplateManifest {
    private final String customer;
    private final String folderId;
    private final String json;

    private TemplateManifest(String customer, String folderId, String json) {
        this.customer = customer;
        this.folderId = folderId;
        this.json = json;
    }

    public static TemplateManifest load(String customer, String folderId) throws IOException {
        File file = Storage.getInstance().getFile("templates/" + customer + "/" + folderId + "/manifest.json");
        // A missing path, or a directory at that path, throws FileNotFoundException naming the
        // path instead of reading.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        // The whole file is read as UTF-8 and kept unparsed.
        return new TemplateManifest(customer, folderId, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public String getCustomer() {
        return customer;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getJson() {
        return json;
    }
}
