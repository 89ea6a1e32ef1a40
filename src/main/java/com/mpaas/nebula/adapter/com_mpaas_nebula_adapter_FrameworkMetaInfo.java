/*
 * Registers this bundle's framework entries by adding, under one bundle name, an application
 * description and a service description marked non-lazy to the caller's map. insertDescription
 * appends each entry to that bundle's list, so both share one list in insertion order.
 */
package com.mpaas.nebula.adapter;

import com.alipay.mobile.framework.MetaInfoCfg;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.service.ServiceDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class com_mpaas_nebula_adapter_FrameworkMetaInfo extends MetaInfoCfg {

	/**
	 * A null bundle name or description is skipped silently, and duplicates aren't checked, so
	 * repeated calls append repeated entries.
	 */
	private void insertDescription(Map<String, List<MicroDescription<?>>> mDescriptionMap, String bundleName, MicroDescription<?> description) {

		if (bundleName == null || description == null) {
			return;
		}
		else {
			List<MicroDescription<?>> bundleDescriptions = mDescriptionMap.get(bundleName);

			// first description for this bundle: create its list
			if (bundleDescriptions == null) {
				bundleDescriptions = new ArrayList<>();
				mDescriptionMap.put(bundleName, bundleDescriptions);
			}

			bundleDescriptions.add(description);

		}

	}

	/**
	 * The map is changed in place; the second insert finds the list the first one created.
	 */
	@Override
	public void initDescriptionsWithMap(Map<String, List<MicroDescription<?>>> mDescriptionMap) {

		ApplicationDescription applicationDescriptionInst = null;

		ServiceDescription serviceDescriptionInst = null;

		applicationDescriptionInst = new ApplicationDescription();
		applicationDescriptionInst.setClassName("com.mpaas.nebula.application.MiniOpenCardApp");
		applicationDescriptionInst.setAppId("20000021");
		insertDescription(mDescriptionMap, "com-mpaas-nebula-adapter", applicationDescriptionInst);


		//add ServiceDescription
		serviceDescriptionInst = new ServiceDescription();
		serviceDescriptionInst.setClassName("com.mpaas.nebula.service.NebulaAdapterInitServiceImpl");
		serviceDescriptionInst.setInterfaceClass("com.mpaas.nebula.service.NebulaAdapterInitService");
		// Marks the service non-lazy rather than loaded on demand.
		serviceDescriptionInst.setLazy(false);
		insertDescription(mDescriptionMap, "com-mpaas-nebula-adapter", serviceDescriptionInst);
	}
}
