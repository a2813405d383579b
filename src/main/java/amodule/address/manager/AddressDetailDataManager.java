/*
 * Plugs the address video endpoint into the shared DataManager list loading. It supplies an
 * addressId query and a fixed style=1 content parameter.
 */
package amodule.address.manager;

import acore.override.interfaces.OnLoadDataCallback;

import amodule.home.helper.DataManager;

import android.support.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddressDetailDataManager extends DataManager {

	private String addressId;

	public AddressDetailDataManager(@NonNull OnLoadDataCallback<List<Map<String, String>>> loadDataCallback) {
		super(loadDataCallback);
	}

	@Override
	public String getIdsAPIPath() {
		return "V1/Search/getAddressVideoList";
	}

	@Override
	public String getIdsAPIParams() {
		// Until setAddressId is called this yields addressId=null, because Java string
		// concatenation prints a null field as null.
		return "addressId=" + addressId;
	}

	@Override
	@NonNull
	public LinkedHashMap<String, String> getContentAPIParams() {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("style", "1");
		return params;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
}
