package amodule.address.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dratalin.lbsvideo.R;

import acore.override.activity.MainBaseActivity;
import amodule.address.fragment.AddressSearchFragment;

/**
 * The place search page: the AddressSearchFragment on a screen of its own.
 */
public class SearchAddressActivity extends MainBaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SearchAddressActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_search_address);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.search_content, AddressSearchFragment.of()).commit();
        }
    }
}
