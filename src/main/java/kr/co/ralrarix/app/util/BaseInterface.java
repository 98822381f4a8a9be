/*
 * One constant that BaseActivity reaches by implementing this interface, so post can use
 * SERVER_URL without qualifying it.
 */
package kr.co.ralrarix.app.util;

/**
 * What the screens, their adapters and the push service share: the company server's address,
 * to which every API path is appended.
 */
public interface BaseInterface {
	String SERVER_URL = "http://app-service.example/";
}
