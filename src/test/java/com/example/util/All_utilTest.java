/*
 * Unit tests of All_util's bank card and ID card checks and of the sex and birthday it reads from
 * an ID card.
 */
package com.example.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

/** The number checks that Add_bank_card and User_base_info rest on. */
public class All_utilTest {

	@Test
	public void bankCardNeedsLuhnSumAndLength() {
		// In the Luhn sum of this number, the undoubled digits give 8, the doubled ones give 14
		// plus 8, and the total is 30. A last digit of 2 makes the total 31, so the next number
		// fails.
		assertTrue(All_util.checkBankCard("4111111111111111"));
		assertFalse(All_util.checkBankCard("4111111111111112"));
		// Luhn-valid, but 15 digits.
		assertFalse(All_util.checkBankCard("378282246310005"));
	}

	@Test
	public void idCardNeedsCheckCharacterAndLength() {
		// The weighted sum of the first 17 digits is 167, which leaves 2 modulo 11, and 2 maps to
		// X. The same digits ending in 1 are rejected, and so is a 15-digit number.
		assertTrue(All_util.is_ID_card("11010519491231002X"));
		assertFalse(All_util.is_ID_card("110105194912310021"));
		assertFalse(All_util.is_ID_card("110105491231002"));
	}

	@Test
	public void idCardGivesSexAndBirthday() {
		Map<String, Object> woman = All_util.getCarInfo("11010519491231002X");
		// The 17th digit of this number is 2, which is even, and the expected sex is 女. Digits 7
		// to 14, 19491231, give the birthday.
		assertEquals("女", woman.get("sex"));
		assertEquals("1949-12-31", woman.get("birthday"));
		// The 17th digit here is 1, which is odd, and the expected sex is 男.
		assertEquals("男", All_util.getCarInfo("440304199003070018").get("sex"));
	}
}
