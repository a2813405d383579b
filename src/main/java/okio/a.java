package okio;

import java.io.IOException;

/**
 * A sink that applies an {@link AsyncTimeout} to every write, flush and close of the wrapped sink.
 */
class a implements Sink {
  final Sink a;
  final AsyncTimeout b;

  a(AsyncTimeout timeout, Sink sink) {
    this.b = timeout;
    this.a = sink;
  }

  /**
   * Each round writes at most about 64 KiB, so the timeout is enforced per chunk rather than once
   * for the whole request.
   */
  @Override public void write(Buffer source, long byteCount) throws IOException {
    // Throws unless 0 <= byteCount <= source.c.
    Util.checkOffsetAndCount(source.c, 0, byteCount);

    while (byteCount > 0L) {
      // Count how much to write in this round; the count grows by the head segment's size per step.
      long toWrite = 0L;
      for (Segment s = source.b; toWrite < 0x10000; s = s.h) {
        int segmentSize = source.b.e - source.b.d;
        toWrite += segmentSize;
        // Caps the round at what is still owed, so the last round never writes more than
        // requested.
        if (toWrite >= byteCount) {
          toWrite = byteCount;
          break;
        }
      }

      // Emit one write. Only this section is subject to the timeout.
      boolean throwOnTimeout = false;
      b.enter();
      try {
        a.write(source, toWrite);
        byteCount -= toWrite;
        // Set only after the write returns, so exit(true) can throw if the timeout fired during a
        // successful write. On failure, exit(e) reports it instead.
        throwOnTimeout = true;
      } catch (IOException e) {
        throw b.exit(e);
      } finally {
        b.exit(throwOnTimeout);
      }
    }
  }

  @Override public void flush() throws IOException {
    boolean throwOnTimeout = false;
    b.enter();
    try {
      a.flush();
      throwOnTimeout = true;
    } catch (IOException e) {
      throw b.exit(e);
    } finally {
      b.exit(throwOnTimeout);
    }
  }

  @Override public void close() throws IOException {
    boolean throwOnTimeout = false;
    b.enter();
    try {
      a.close();
      throwOnTimeout = true;
    } catch (IOException e) {
      throw b.exit(e);
    } finally {
      b.exit(throwOnTimeout);
    }
  }

  @Override public Timeout timeout() {
    return b;
  }

  @Override public String toString() {
    return "AsyncTimeout.sink(" + a + ")";
  }
}
