/*
 * Carries one task's fields as a Serializable bean of private fields with plain getters and
 * setters. The full constructor fills every field except id and day through the setters, so those
 * two stay 0 until setId and setDay are called.
 */
package thp.minharotinalite.models.domain;

import java.io.Serializable;

/**
 * Serializable lets a whole Task travel in an Intent or Bundle, and since every field is a
 * primitive or a String, all of it is written.
 */
public class Task implements Serializable {

    private long id;
    private long fk_user;
    private String title;
    private String description;
    private String photo;
    private String record;
    private String startTask;
    private String durationTask;
    private boolean isActive;
    private boolean isFinished;
    private boolean isOnlyTask;
    /**
     * Day code from DayOfTheWeek, 0 to 8; HMTarefas files a task under this value and leaves out
     * any task with another value.
     */
    private int day;

    /**
     * Leaves the numbers at 0, the strings null and the three flags false.
     */
    public Task() {

    }

    /**
     * Goes through the setters instead of assigning fields directly, so any check added to a
     * setter also applies here.
     */
    public Task(long fk_user, String title, String description, String photo,
                String record, String startTask, String durationTask,
                boolean isActive, boolean isFinished, boolean isOnlyTask) {
        setFk_user(fk_user);
        setTitle(title);
        setDescription(description);
        setPhoto(photo);
        setRecord(record);
        setStartTask(startTask);
        setDurationTask(durationTask);
        setIsActive(isActive);
        setIsFinished(isFinished);
        setIsOnlyTask(isOnlyTask);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFk_user() {
        return fk_user;
    }

    public void setFk_user(long fk_user) {
        this.fk_user = fk_user;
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

    public String getStartTask() {
        return startTask;
    }

    public void setStartTask(String startTask) {
        this.startTask = startTask;
    }

    public String getDurationTask() {
        return durationTask;
    }

    public void setDurationTask(String durationTask) {
        this.durationTask = durationTask;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setIsFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public boolean isOnlyTask() {
        return isOnlyTask;
    }

    public void setIsOnlyTask(boolean isOnlyTask) {
        this.isOnlyTask = isOnlyTask;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
