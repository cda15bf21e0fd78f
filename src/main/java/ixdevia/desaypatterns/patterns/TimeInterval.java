/*
 * Holds a start and an end long, fixed after construction because both setters are private; they
 * are stored as given, so start may exceed end.
 */
package ixdevia.desaypatterns.patterns;

public class TimeInterval {
	private long start;
	private long end;


	public TimeInterval(long start,long end){
		this.setEnd(end);
		this.setStart(start);
	}

	private void setEnd(long end) {
		this.end = end;
	}
	public long getEnd() {
		return end;
	}

	private void setStart(long start) {
		this.start = start;
	}
	public long getStart() {
		return start;
	}

}
