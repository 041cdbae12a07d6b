/*
 * Declares task persistence for a user and for the manager view: listing tasks, listing completed
 * ones as strings, insert, delete and update, checks for finished tasks, reading the user id and
 * resetting all tasks.
 */
package thp.minharotinalite.interfaces;

import java.util.List;

import thp.minharotinalite.models.domain.Task;

public interface ITask {

    List<Task> getTaskListForTheUser(int _id);

    List<Task> getTaskListForTheManager();

    List<String> getListOfCompletedTask(int _id);

    long insert(Task task);

    void delete(long fk);

    void update(Task task);

    boolean isExisteTarefasConcluidas(int _id);

    boolean isExisteAtividadesFinalizadas(long idUsuario);

    long obterIdUsuario();

    void resetAll();
}
