/*
 * Declares persistence operations for an administrator: checking whether one exists, reading the
 * current one, inserting and updating.
 */
package thp.minharotinalite.interfaces;

import thp.minharotinalite.models.domain.Administrator;

public interface IAdministrator {

    boolean hasAdministrator();

    Administrator current();

    void insert(Administrator admin);

    void update(Administrator admin);
}
