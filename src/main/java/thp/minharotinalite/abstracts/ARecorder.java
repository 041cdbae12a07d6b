/*
 * Abstract contract with no state: implementations supply a path getter and setter plus four
 * no-argument void actions.
 */
package thp.minharotinalite.abstracts;

public abstract class ARecorder {
  public abstract String getPathAudio();
  public abstract String setPathAudio(String audio);
  public abstract void setFileName();
  public abstract void delete();
  public abstract void start();
  public abstract void stop();
}
