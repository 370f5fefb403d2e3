/*
 * STAND-IN, not the real library. The maker's other library (philippe.gwt) is not available; this
 * type is only named by com.syderix.EntityMapper (as a map value type; none of its members is
 * called).
 */
package philippe.gwt.application.gui.converter;

public interface Formatter {
}
