/*
 * Calls the login service's register method directly against the Backend server and checks both
 * outcomes: the right password for a stored account yields its user, and a wrong one yields no
 * user and a toast. Each test owns two AtomicReferences that the callback fills, and signIn blocks
 * until one of them is set.
 */
package com.evmedor.raha.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.service.ServiceConstants;
import com.evmedor.raha.utils.DeviceUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Phone-and-password sign-in as the sign-in screen runs it (LoginManager2 -> LoginServiceImpl.register). */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceImplTest {

    /**
     * The server is started once for the class, before any test calls register.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    private static void signIn(String account, String password, AtomicReference<UserDomain> user,
                               AtomicReference<Exception> error) throws InterruptedException {
        LoginServiceImpl.getInstance().register(account, password, ServiceConstants.DEVICE_TYPE, "v1.24.13550.760000",
                DeviceUtils.getMachineCode(), new ResultCallback<UserDomain>() {
                    @Override
                    public void onSuccess(UserDomain param) {
                        user.set(param);
                    }

                    @Override
                    public void onError(Exception e) {
                        error.set(e);
                    }
                });
        // Backend.await polls for up to 10 s, and whichever callback fires ends the wait; if
        // neither fires, the test fails here instead of reading two nulls below.
        assertTrue("no answer from the stand-in", Backend.await(() -> user.get() != null || error.get() != null, 10));
    }

    @Test
    public void rightPasswordReturnsTheStoredUser() throws Exception {
        AtomicReference<UserDomain> user = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        // No user is added here: account 966500000001 with password 123456 must already be in the
        // backend's data, with ssId 100001.
        signIn("966500000001", "123456", user, error);
        assertNull(error.get());
        assertEquals(100001L, user.get().getSsId());
        assertNotNull(user.get().getLoginKey());
    }

    @Test
    public void wrongPasswordShowsThePasswordError() throws Exception {
        AtomicReference<UserDomain> user = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        signIn("966500000001", "wrong", user, error);
        assertNull(user.get());
        // Only the toast is checked, not error.get(), so the server's message must reach the user
        // as a toast on this path.
        assertEquals("Password error~", Screens.toast());
    }
}
