package com.common.account.adapter;

/**
 * Facebook 登录方式的适配器。登录流程（AbstractLoginAdapter、Facebook SDK）属于登录部分，
 * 该部分进构建时在此补上登录实现
 */
public class LoginFaceBookAdapter implements AccountLoginAdapterProvider {
}
