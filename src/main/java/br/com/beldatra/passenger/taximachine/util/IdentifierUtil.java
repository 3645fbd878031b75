package br.com.beldatra.passenger.taximachine.util;

public class IdentifierUtil {

	/**
	 * Eleven digits, not all the same, whose two check digits match the first nine.
	 */
	public static boolean validaCPF(String cpf) {
		if (cpf == null || !cpf.matches("\\d{11}") || cpf.matches("(\\d)\\1{10}"))
			return false;
		for (int digito = 9; digito < 11; digito++) {
			int soma = 0;
			for (int i = 0; i < digito; i++)
				soma += (cpf.charAt(i) - '0') * (digito + 1 - i);
			int resto = soma * 10 % 11 % 10;
			if (resto != cpf.charAt(digito) - '0')
				return false;
		}
		return true;
	}
}
