/*
 * Declares user persistence: reading the user id and the current user, inserting and updating.
 */
package thp.minharotinalite.interfaces;

import thp.minharotinalite.models.domain.User;

public interface IUser {

    long getIDUser();

    User hasCurrentUser();

    User current();

    void insert(User usuario);

    void update(User usuario);
}
