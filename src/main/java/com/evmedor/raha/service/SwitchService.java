/*
 * Declares the calls that read feature switches: a resource's switch list, whether a switch type
 * is enabled, a user's personal switches and the recharge switch for a language, each delivered
 * through a ResultCallback.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.PersonalSwitchInfoDomain;
import com.evmedor.raha.domain.RechargeSwitchDomain;
import com.evmedor.raha.domain.SSResSwitchInfoDomain;

import java.util.List;

public interface SwitchService {

    void getSsResSwitches(String resId, ResultCallback<List<SSResSwitchInfoDomain>> callback);

    void isSwitchEnabled(int type, int isUse, ResultCallback<Boolean> callback);

    void getPersonalSwitches(long ssId, ResultCallback<List<PersonalSwitchInfoDomain>> callback);

    void getRechargeSwitch(int lang, ResultCallback<RechargeSwitchDomain> callback);

}
