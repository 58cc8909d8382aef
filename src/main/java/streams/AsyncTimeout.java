package streams;

// okio's watchdog timeout: timedOut() runs on the watchdog thread when a timeout passes between
// enter() and exit().
public class AsyncTimeout extends okio.AsyncTimeout {
}
