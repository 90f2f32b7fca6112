package app.net;

/** Runnable that swallows any error thrown by its task */
public abstract class BackgroundTask implements Runnable {
  /**
   * This default name stays when the no-argument constructor is used or null is passed.
   */
  private String name = "APRunnable";

  /**
   * Initialize the new class
   * 
   * @param name Name of the task, ignored if null
   */
  public BackgroundTask(String name) {
    if (name != null)
      this.name = name;
  }

  /** Initialize the bg runnable */
  public BackgroundTask() {

  }

  /** Run the wrapper around method to handle exceptions */
  @Override
  public void run() {
    // Any Throwable from execute, including Errors, is caught and discarded, so the calling thread
    // never sees a failure.
    try {
      execute();
    }
    catch (Throwable e) {

    }
  }

  /** Definition of method to invoke execute of particular command */
  protected abstract void execute();
}
