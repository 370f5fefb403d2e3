/*
 * STAND-IN, not the real library. The maker's other library (philippe.gwt) is not available; this
 * type is only named by com.syderix.BiAdapter (as a type; none of its members is called).
 */
package philippe.gwt.objects;

public interface Adapter<A, B> {
}
