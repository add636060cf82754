/*
 * Holds temporary UI state for each screen in one process-wide singleton. Text typed into input
 * fields is cached by field id and sub-index, the id of the view on screen is kept for key
 * handling, and the auto-login dialog is created and dismissed here. The watchers made by the two
 * factory methods call setField on every edit, so getField later returns the latest text of a
 * field even after its view is rebuilt. getEventName maps numeric UI and result codes to fixed
 * event label strings, and picks the auto-login variant for codes 0 and 1 when SdkConfig.autoLogin
 * is set.
 */
package com.mellario.free.account.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextWatcher;
import android.widget.EditText;

import com.mellario.free.account.login.AutoLoginDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * UI界面状态组织类<br>
 * 存储每个界面的临时数据
 */
@SuppressLint("UseSparseArrays")
public final class AccountUiState {
    /**
     * Keyed by field id, and each entry holds the sub-values of one field; entries are created
     * lazily by setField and removed only by clearFields.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, FieldValues> fieldMap = new HashMap<Integer, FieldValues>();

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same map and dialog reference.
     */
    private static AccountUiState instance = new AccountUiState();
    /**
     * Read by KeyDialog.onKeyUp to find the view that receives key-up events, so it must hold the
     * id of the view on screen before keys arrive or that lookup finds nothing.
     */
    public int currentViewId;

    /**
     * Holds the dialog opened by the last showDialog call so that dismissDialog can close it.
     */
    private AutoLoginDialog dialog;

    private AccountUiState() {
    }

    /**
     * 获得实例
     * 
     * @return 实例
     */
    public static AccountUiState getInstance() {
        return instance;
    }

    /**
     * OwnerTextWatcher生成器
     * 
     * @param fieldId
     *            fieldId
     * @param subIndex
     *            subIndex
     * @return OwnerTextWatcher生成器
     */
    public TextWatcher createTextWatcher(int fieldId, int subIndex) {
        // The returned watcher writes the full text into this state through setField with the
        // given ids after every edit.
        return new OwnerTextWatcher(this, fieldId, subIndex);
    }

    /**
     * CenteringTextWatcher生成器
     * 
     * @param fieldId
     *            fieldId
     * @param subIndex
     *            subIndex
     * @param editText
     *            editText
     * @return CenteringTextWatcher生成器
     */
    public TextWatcher createCenteringWatcher(int fieldId, int subIndex,
            EditText editText) {
        // Like createTextWatcher, but the watcher also switches the EditText between centered
        // gravity when it is empty and left-aligned gravity when it has text.
        return new CenteringTextWatcher(this, fieldId, subIndex, editText);
    }
    
    public void showDialog(Context context,AccountController controller){
        // A new dialog is built on every call and the reference is replaced, so dismissDialog only
        // reaches the most recent one.
        dialog = new AutoLoginDialog(context, controller);
        dialog.show();
    }

    /**
     * 缓存字段value
     * 
     * @param fieldId
     *            唯一值
     * @param subIndex
     *            子索引
     * @param value
     *            要保存的值
     * @return 是否保存成功
     */
    public boolean setField(int fieldId, int subIndex, String value) {
        // Sub-indexes above 3 return false; every other call returns true even when nothing is
        // stored because the value is null or the index is at or past the array length of 3, e.g.
        // setField(7, 3, "a") returns true and stores nothing.
        if (subIndex > 3) return false;
        boolean containsKey = fieldMap.containsKey(fieldId);
        if (!containsKey) {
            // The first write to a field creates its slots, so reads of its other sub-indexes
            // return null until they are written.
            FieldValues fieldValues = new FieldValues(this, 3);
            fieldMap.put(fieldId, fieldValues);
        }
        FieldValues fieldValue = fieldMap.get(fieldId);
        // A null value keeps the earlier stored text instead of clearing it, while an empty string
        // does replace it.
        if ((value != null) && (subIndex < fieldValue.values.length)) {
            fieldValue.values[subIndex] = value;
        }
        return true;
    }

    /**
     * 获取子field的Value
     * 
     * @param fieldId
     *            唯一值
     * @param subIndex
     *            子索引
     * @return 值
     */
    public String getField(int fieldId, int subIndex) {
        String str = null;
        // Null is returned for a sub-index above 3, for a field never written, or for an index
        // past the stored array, e.g. getField(5, 0) before any setField(5, ...) gives null.
        if (subIndex > 3) return str;
        boolean containsKey = fieldMap.containsKey(fieldId);
        if (containsKey) {
            FieldValues fieldValue = fieldMap.get(fieldId);
            if (fieldValue.values != null
                    && subIndex < fieldValue.values.length) {
                return fieldValue.values[subIndex];
            }
        }
        return str;
    }

    /**
     * 清除所有已保存的数据
     */
    public void clearFields() {
        // Drops every cached field at once; the map itself stays and is reused by later setField
        // calls.
        if (fieldMap != null) {
            fieldMap.clear();
        }
    }

    public void dismissDialog(){
        // Does nothing when no dialog is held, and clears the reference after dismissing, so a
        // repeated call is a no-op.
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Codes that are not listed, such as 2 or 7, fall to default and return null. Codes 0 and 1
     * depend on SdkConfig.autoLogin at call time, e.g. code 1 gives "Land_Auto_L" when it is true
     * and "Land_L" otherwise.
     */
    public static String getEventName(int code) {
        String str = null;
        switch (code) {
        default:
            break;
        case 0:
            if (SdkConfig.autoLogin) {
                str = "Land_Auto_S";
            }else{
                str = "Land_S";
            }
            break;
        case 1:
            if (SdkConfig.autoLogin) {
                str = "Land_Auto_L";
            }else{
                str = "Land_L";
            }
            break;
        case 3:
            str = "Reg_s";
            break;
        case 4:
            str = "Reg_s_l";
            break;
        case 5:
            str = "Reg_1s_s";
            break;
        case 6:
            str = "Reg_1s_l";
            break;
        case 10:
            str = "Land_bake";
            break;
        case 11:
            str = "Land_R";
            break;
        case 12:
            str = "Land_R_1s";
            break;
        case 13:
            str = "Land_touch";
            break;
        case 14:
            str = "Land_other";
            break;
        case 15:
            str = "Land_forgot";
            break;
        case 20:
            str = "Land_other_bake";
            break;
        case 21:
            str = "Land_other_R";
            break;
        case 22:
            str = "Land_other_type";
            break;
        case 23:
            str = "Land_other_go_1s";
            break;
        case 30:
            str = "Land_Direct_bake";
            break;
        case 31:
            str = "Land_Direct_R";
            break;
        case 32:
            str = "Land_Direct_touch";
            break;
        case 40:
            str = "Reg_back";
            break;
        case 41:
            str = "Reg";
            break;
        case 50:
            str = "Reg_1s_back";
            break;
        case 51:
            str = "Reg_1s";
            break;
        case 52:
            str = "Reg_1s_go_reg";
            break;
        case 53:
            str = "Reg_1s_go_login";
            break;
        case 60:
            str = "Reg_land";
            break;
        case 70:
            str = "FgtPwd_back";
            break;
        case 71:
            str = "FgtPwd_btn_code";
            break;
        case 72:
            str = "FgtPwd_btn_next";
            break;
        case 80:
            str = "RstPwd_back";
            break;
        case 81:
            str = "RstPwd_btn_reset";
            break;
        case 90:
            str = "RstPwd_s_back";
            break;
        case 91:
            str = "RstPwd_s_land";
            break;
        case 100:
            str = "Sec_back";
            break;
        case 101:
            str = "Sec_btn_mobile";
            break;
        case 102:
            str = "Sec_btn_paykey";
            break;
        case 103:
            str = "Sec_btn_email";
            break;
        case 110:
            str = "HkMob_back";
            break;
        case 111:
            str = "HkMob_btn_code";
            break;
        case 112:
            str = "HkMob_btn_hook";
            break;
        case 120:
            str = "HkMob_s_back";
            break;
        case 121:
            str = "HkMob_s_land";
            break;
        case 131:
            str = "PaySet_btn_set";
            break;
        case 140:
            str = "PaySet_s_back";
            break;
        case 141:
            str = "PaySet_s_land";
            break;
        case 400:
            str = "Land_Direct";
            break;
        case 401:
            str = "Land_First";
            break;
        case 402:
            str = "req_code_suc";
            break;
        case 403:
            str = "req_code_fail";
            break;
        case 404:
            str = "check_code_suc";
            break;
        case 405:
            str = "check_code_fail";
            break;
        case 406:
            str = "reset_pwd_suc";
            break;
        case 407:
            str = "reset_pwd_fail";
            break;
        case 408:
            str = "bind_mobile_suc";
            break;
        case 409:
            str = "bind_mobile_fail";
            break;
        case 1000:
            str = "pay_set_suc";
            break;
        case 1001:
            str = "pay_set_fail";
            break;
        case 1002:
            str = "PaySet_back";
            break;
        }
        return str;
    }
}
