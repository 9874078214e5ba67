/*
 * Lists client modules, each pairing an int code with a display name. toString returns that name.
 * Because the setters change fields on an enum constant, any change is seen by every user of that
 * constant in the process.
 */
package com.torbelor.android.ui.base.BaseConstant.UserActionLog_Request;

public enum Client_Module {
    LOGIN(1, "登陆模块"),
    ;
    /*
       * 模块代码
       */
    private int _module_code;
    /*
     * 模块代码名称
     */

    private String _module_name;

    Client_Module(int module_code, String module_name) {

        this._module_code = module_code;
        this._module_name = module_name;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null name into the text "null" instead of throwing.
        return String.valueOf(_module_name);
    }

    public int get_module_code() {
        return _module_code;
    }

    public void set_module_code(int _module_code) {
        this._module_code = _module_code;
    }

    public String get_module_name() {
        return _module_name;
    }

    public void set_module_name(String _module_name) {
        this._module_name = _module_name;
    }

}
