/*
 * Saves a profile name and photo: validar updates the given user when there is one, and otherwise
 * inserts a new user linked to the current administrator.
 */
package thp.minharotinalite.controllers;

import android.content.Context;

import thp.minharotinalite.models.dao.AdministratorDao;
import thp.minharotinalite.models.dao.UserDao;
import thp.minharotinalite.models.domain.Administrator;
import thp.minharotinalite.models.domain.User;

public class UserController {

    private User user;
    private String name;
    private String photo;
    private Context context;

    public UserController(Context context, User user, String nome, String foto){
        this.context = context;
        this.user = user;
        this.name = nome;
        this.photo = foto;
    }

    public void validar(){

        //se existe usuario atualiza os dados dele
        if(user != null){
            update();
        }//se não existe um usuário cria um novo usuário
        else{
            insert();
        }
    }

    /**
     * Needs AdministratorDao.current() to return an administrator, because its id is read straight
     * from the result. The new user is flagged with setIsAtual(true).
     */
    private void insert() {

        UserDao userDao = new UserDao(context.getApplicationContext());

        User usuario = new User();
        usuario.setFk_administrator(atualAdministrador().get_id()); //pega o id de Administrador
        usuario.setPhoto(photo);//foto
        usuario.setName(name);//name
        usuario.setIsAtual(true);

        userDao.insert(usuario);
    }

    /**
     * Only the photo and name change; the other fields of the passed user are written back as they
     * are.
     */
    private void update() {
        UserDao usuarioDao = new UserDao(context.getApplicationContext());

        user.setPhoto(photo);
        user.setName(name);

        usuarioDao.update(user);
    }

    /**
     * método para retornar o Administrador atual
     */
    private Administrator atualAdministrador(){
        AdministratorDao administradorDao = new AdministratorDao(context.getApplicationContext());
        return administradorDao.current();
    }
}
