/*
 * Builds five static f_2 instances at class load. Four come from passing a Callable to a_2 factory
 * methods, and one comes straight from k_2.d(). Each Callable returns the instance stored in its
 * own nested holder class, and that instance is created only when the holder is first accessed.
 * Only the io instance is exposed, and getIoScheduler returns it after passing it through a_2.k.
 */
package app.scheduling;

import java.util.concurrent.Callable;

import l5.j_2;
import l5.k_2;
import n5.a_2;
import z4.f_2;

public final class Schedulers {
  static final f_2 standardScheduler = a_2.g(new StandardCallable());

  static final f_2 computationScheduler = a_2.d(new ComputationCallable());

  static final f_2 ioScheduler = a_2.e(new IoCallable());

  static final f_2 trampolineScheduler = k_2.d();

  static final f_2 singleThreadScheduler = a_2.f(new SingleThreadCallable());


  public static f_2 getIoScheduler() {
    return a_2.k(ioScheduler);
  }

  static final class SingleThreadCallable implements Callable<f_2> {
    @Override
    public f_2 call() throws Exception {
      return SingleThreadHolder.scheduler;
    }
  }

  static final class IoCallable implements Callable<f_2> {
    @Override
    public f_2 call() throws Exception {
      // Supplies TrampolineHolder's l5.c_2 instance, the one ioScheduler is built from.
      return TrampolineHolder.scheduler;
    }
  }

  static final class StandardCallable implements Callable<f_2> {
    @Override
    public f_2 call() throws Exception {
      return StandardHolder.scheduler;
    }
  }

  static final class ComputationCallable implements Callable<f_2> {
    @Override
    public f_2 call() throws Exception {
      return ComputationHolder.scheduler;
    }
  }

  static final class SingleThreadHolder {
    static final f_2 scheduler = new l5.d_2();
  }

  static final class TrampolineHolder {
    static final f_2 scheduler = new l5.c_2();
  }

  static final class ComputationHolder {
    static final f_2 scheduler = new l5.b_2();
  }

  static final class StandardHolder {
    static final f_2 scheduler = new j_2();
  }
}
