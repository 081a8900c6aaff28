/*
 * Shows the client-manager intro screen with an agreement checkbox, a start button and a protocol
 * link. Each click is handled by its own listener class, which is given this activity, and the
 * checkbox is kept in a package-visible field.
 */
package net.cyrabex.king.android.function.clientmanager;

import android.os.Bundle;
import android.widget.CheckBox;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;

public class ClientManagerDefaultActivity extends BaseActivity {
    CheckBox protocolCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_manager_default_activity2);
        setupBackButton(getString(R.string.clientmanager));
        protocolCheck = (CheckBox) findViewById(R.id.cb_protocol);
        findViewById(R.id.btn_start).setOnClickListener(
                new ClientManagerAgreeClickListener(this));
        findViewById(R.id.tv_protocol).setOnClickListener(
                new ClientManagerProtocolClickListener(this));
    }
}
