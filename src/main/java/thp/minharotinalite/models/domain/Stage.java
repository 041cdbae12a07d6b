/*
 * Carries one stage's id, owning task id, title, description, photo and record strings, with a
 * plain getter and setter per field. AppCase stores the photo as a file path and the record as an
 * empty string.
 */
package thp.minharotinalite.models.domain;

import java.io.Serializable;

/**
 * Plain data holder for one stage of a task; Serializable like Task.
 */
public class Stage implements Serializable {

    private long id;
    /**
     * Links the stage to its task's id; AppCase sets it from the id that TaskDao.insert returned.
     */
    private long fk_task;
    private String title;
    private String description;
    /**
     * Photo and record are kept as plain strings; nothing here checks that they name existing
     * files.
     */
    private String photo;
    private String record;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFk_task() {
        return fk_task;
    }

    public void setFk_task(long fk_task) {
        this.fk_task = fk_task;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }
}
