/*
 * Holds a user's id, administrator id, name, photo path and an isAtual flag; every field except
 * isAtual has both a getter and a setter.
 */
package thp.minharotinalite.models.domain;

import java.io.Serializable;

/**
 * Plain data holder for a user; Serializable, so it can travel in a Bundle.
 */
public class User implements Serializable {

    private long _id;
    /**
     * Ties the user to an administrator's _id; AppCase sets it from AdministratorDao.current().
     */
    private long fk_administrator;
    private String name;
    private String photo;
    /**
     * Has a setter but no getter, so this flag can be written but not read through this class.
     */
    private boolean isAtual;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public long getFk_administrator() {
        return fk_administrator;
    }

    public void setFk_administrator(long fk_administrator) {
        this.fk_administrator = fk_administrator;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setIsAtual(boolean isAtual) {
        this.isAtual = isAtual;
    }
}
