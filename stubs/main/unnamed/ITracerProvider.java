// Stand-in for an unidentified library tracer provider type (a MultiTypeHolder constructor parameter).
package unnamed;

public interface ITracerProvider {
}
