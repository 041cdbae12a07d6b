/*
 * Declares stage persistence: listing stages by a key, inserting one and getting a long back,
 * deleting by key, and listing completed stages as strings for a user id.
 */
package thp.minharotinalite.interfaces;

import java.util.List;

import thp.minharotinalite.models.domain.Stage;

public interface IStage {

    List<Stage> getStageListForTheUser(long fk);

    long insert(Stage etapa);

    void delete(long fk);

    List<String> getListOfCompletedStages(int idUsuario);
}
