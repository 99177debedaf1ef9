package app.auth;

class Stopwatch
{
  private final TimeSource clock;
  // Zero means the stopwatch has not been started.
  private long startTime;

  public Stopwatch(TimeSource paramTimeSource)
  {
    Preconditions.checkNotNull(paramTimeSource);
    this.clock = paramTimeSource;
  }

  public boolean hasElapsed(long paramLong) {
    boolean bool;
    // An unstarted or reset stopwatch counts as already elapsed, so the first check always passes.
    if (this.startTime == 0L) {
      bool = true;
    } else {
      long l = this.clock.now();
      // Inclusive: started at 100 with a threshold of 50, a reading of 150 gives true.
      bool = l - this.startTime >= paramLong;
    }
    return bool;
  }

  public void markStart() {
    this.startTime = this.clock.now();
  }

  /**
   * Makes hasElapsed return true until markStart runs again.
   */
  public void reset() {
    this.startTime = 0L;
  }
}
