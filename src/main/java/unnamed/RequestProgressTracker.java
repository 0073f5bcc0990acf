package unnamed;

import android.os.Handler;

import com.facebook.GraphRequest;

/**
 * Counts the bytes written for one GraphRequest and reports progress at most once per interval,
 * and again on reaching the expected total.
 */
class RequestProgressTracker {
  private final GraphRequest request;
  private final Handler handler;
  private final long interval;
  private long lastReported;
  private long bytesSent;
  private long totalExpected;

  RequestProgressTracker(Handler handler, GraphRequest request) {
    this.request = request;
    this.handler = handler;
    this.interval = Clock.getProgressThreshold();
  }

  void addBytes(long bytes) {
    bytesSent += bytes;
    // With an interval of 100 and the last report at 300 bytes, the next report fires at 400
    // bytes, or earlier if the total is reached.
    if (this.bytesSent >= this.lastReported + this.interval || this.bytesSent >= this.totalExpected) {
      notifyProgress();
    }
  }

  void addExpected(long bytes) {
    totalExpected += bytes;
  }

  void notifyProgress() {
    // Nothing is reported without new bytes or a known total. lastReported only advances when a
    // report is sent.
    if (this.bytesSent > this.lastReported) {
      RequestCallback target = request.e();
      if (this.totalExpected > 0L && target instanceof ProgressListener) {
        final long bytes = this.bytesSent;
        final long expected = this.totalExpected;
        final ProgressListener callback = (ProgressListener) target;
        if (handler == null) {
          callback.onProgress(bytes, expected);
        } else {
          // The callback runs on the handler's thread, using the values captured here.
          handler.post(new Runnable() {
            @Override
            public void run() {
              callback.onProgress(bytes, expected);
            }
          });
        }

        this.lastReported = this.bytesSent;
      }
    }
  }
}
