package unnamed;

import android.content.Intent;
import android.view.View;

import org.raltaren.android.Main;
import org.raltaren.android.Tos;

/**
 * Accept button on the Tos screen: opens Main.
 */
public final class TosAcceptClickListener implements View.OnClickListener {

    public final Tos tos;

    public TosAcceptClickListener(Tos tos) {
        this.tos = tos;
    }

    @Override
    public void onClick(View view) {
        tos.startActivity(new Intent(tos, Main.class));
    }
}
