/*
 * Saves a user's name and photo through UserDao: validar updates the User given at construction
 * when there is one, and otherwise builds a new User tied to the current administrator and inserts
 * it. Each DAO is made on the application context for its single call.
 */
package thp.minharotinalite.models.dao;

import android.content.Context;

import thp.minharotinalite.models.domain.Administrator;
import thp.minharotinalite.models.domain.User;

public class ValidarUsuario {

    private Context context;
    private User current;
    private String name;
    private String photo;

    public ValidarUsuario(Context context, User usuario,
                          String nome, String foto) {
        this.context = context;
        this.current = usuario;
        this.name = nome;
        this.photo = foto;
    }

    public void validar() {
        if (current != null) {
            update();
        } else {
            insert();
        }
    }

    private void insert() {

        UserDao usuarioDao =
                new UserDao(context.getApplicationContext());

        User user =
                new User();

        // The foreign key is the id of whatever AdministratorDao.current returns, so a current
        // administrator must exist before an insert, or this line throws NullPointerException.
        user.setFk_administrator(atualAdministrador().get_id());
        user.setPhoto(photo);
        user.setName(name);

        usuarioDao.insert(user);
    }

    private void update() {

        UserDao user =
                new UserDao(context.getApplicationContext());

        // The caller's User object is changed in place, and only photo and name are overwritten
        // before it is passed to update.
        current.setPhoto(photo);
        current.setName(name);

        user.update(current);
    }

    private Administrator atualAdministrador() {
        AdministratorDao administradorDao =
                new AdministratorDao(context.getApplicationContext());
        return administradorDao.current();
    }
}
