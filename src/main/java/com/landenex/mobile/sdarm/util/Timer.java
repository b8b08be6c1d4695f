/*
 * Measures elapsed wall-clock time between start() and stop(), or holds an elapsed value given to
 * the constructor, and breaks it into hours, minutes, seconds and milliseconds. Every getter
 * derives from elapsedMillis alone, so each reads 0 until stop() or the constructor sets it.
 */
package com.landenex.mobile.sdarm.util;

/**
 * Simple class to track the elapsed time, based on System.currentTimeMillis().
 * The elapsed time may be given up front if the timer is used as a unit conversion util;
 * stop() replaces it with the measured elapsed time.
 *
 */
public final class Timer {

  private long started       = 0;
  private long stopped       = 0;
  private long elapsedMillis = 0;


  public Timer() {}

  public Timer(long elapsedMillis) {
    this.elapsedMillis = elapsedMillis;
  }

  public void start() {
    started = System.currentTimeMillis();
  }

  public void stop() {
    stopped = System.currentTimeMillis();
    // Calling stop() without start() measures from 0, giving the current time in milliseconds;
    // repeated stop() calls keep measuring from the same start.
    elapsedMillis = stopped - started;
  }

  @Override
  public String toString() {
    // For 3723450 ms: asSeconds is 3723, hours 1, minutes 62 % 60 = 2, seconds 3 and millis 450,
    // giving "1:2:3.45" with no zero padding.
    double seconds = (double)getSeconds() + ((double)getMilliseconds() / 1000D);
    return getHours() + ":" + getMinutes() + ":" + seconds;
  }

  public long toMilliseconds() {
    return elapsedMillis;
  }

  public Long toMillisecondsLong() {
    return new Long(elapsedMillis);
  }

  public long asSeconds() {
    return elapsedMillis/1000;
  }

  public long getHours() {
    // Hours are not wrapped, so 90000 seconds gives 25.
    return asSeconds()/3600;
  }

  public int getMinutes() {
    return (int)(asSeconds()/60%60);
  }

  public int getSeconds() {
    return (int)(asSeconds()%60);
  }

  public int getMilliseconds() {
    return (int)(elapsedMillis%1000);
  }


  /**
   * Times a 10-second sleep and then a near-zero span around Thread.yield() with the same Timer,
   * since start() resets only the start time.
   */
  public static void main(String[] args) {
    Timer t = new Timer();
    System.out.println("call start/stop: sleep 10000");
    t.start();
    try {
      java.lang.Thread.sleep(10000);
    } catch (InterruptedException ex) {
      System.err.println(ex);
    }
    t.stop();
    System.out.println("started/stopped: " + t.started + "/" + t.stopped);
    System.out.println("toString: " + t.toString());
    System.out.println("min: " + t.getMinutes());
    System.out.println("sec: " + t.getSeconds());
    System.out.println("millis: " + t.getMilliseconds());


    System.out.println("call start/stop: yield");
    t.start();
    java.lang.Thread.yield();
    t.stop();
    System.out.println("started/stopped: " + t.started + "/" + t.stopped);
    System.out.println("toString: " + t.toString());
  }
}
