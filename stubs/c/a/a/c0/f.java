// Stand-in for an image loader's completion callback type, written for this project: only the
// member the app calls.
package c.a.a.c0;

public interface f<T> {

	/** Called when the work is done; e is null on success. */
	void a(Exception e, T result);
}
