/*
 * Immutable handbook record whose six string fields are set once by the constructor; the title,
 * file name, file location and update time can be read back through getters.
 */
package com.alderen.model;

public class Handbook {
    private final String createdAt;
    private final String fileUrl;
    private final String fileName;
    private final String organizationId;
    private final String title;
    private final String updatedAt;

    /**
     * All six arguments are strings matched by position, so a swapped pair still compiles; nulls
     * are stored as given.
     */
    public Handbook(String createdAt, String fileUrl, String fileName, String organizationId, String title, String updatedAt) {
        this.createdAt = createdAt;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.organizationId = organizationId;
        this.title = title;
        this.updatedAt = updatedAt;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
