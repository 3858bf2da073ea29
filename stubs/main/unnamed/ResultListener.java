// Stand-in for androidx.core's Consumer that receives a font request's reply.
package unnamed;

public interface ResultListener {
}
