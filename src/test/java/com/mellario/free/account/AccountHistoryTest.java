/*
 * Checks the remembered-account history that saveAccount writes and loadHistoryAccounts reads.
 * Saving at POS_BEGIN puts an account first. Saving the same account again moves it to the front
 * and replaces its token rather than adding a second entry. A slice reads just part of the list.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;

import com.mellario.free.account.model.AccountInfo;
import com.mellario.free.account.model.AccountMessage;
import com.mellario.free.account.testing.SdkTest;
import com.mellario.free.account.util.AccountLocation;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class AccountHistoryTest extends SdkTest {

    @Test
    public void rememberedAccountsAreNewestFirstOnceEachAndReadInSlices() {
        save(1, "first01", "secret1");
        save(2, "second01", "secret2");
        save(3, "third01", "secret3");
        // Same skyId and name as the first save but a new password, so this save must replace that
        // entry rather than duplicate it.
        save(1, "first01", "changed1");

        List<AccountInfo> all = AccountMessage.loadHistoryAccounts(activity, 0, 10);
        assertEquals(Arrays.asList("first01", "third01", "second01"), names(all));
        assertEquals("changed1", new String(all.get(0).getToken()));
        // The slice (1, 1) holds only the second entry.
        assertEquals(Arrays.asList("third01"), names(AccountMessage.loadHistoryAccounts(activity, 1, 1)));
    }

    private void save(long skyId, String name, String password) {
        AccountInfo info = new AccountInfo();
        info.setSkyId(skyId);
        info.setUserName(name);
        info.setToken(password.getBytes());
        AccountMessage.saveAccount(activity, info, AccountLocation.POS_BEGIN);
    }

    private static List<String> names(List<AccountInfo> accounts) {
        return accounts.stream().map(AccountInfo::getUserName).collect(Collectors.toList());
    }
}
