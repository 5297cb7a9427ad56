package sct.bean.model;

/**
 * A geocoded place. address is the place's name, which the weather service is asked about.
 */
public class Address {
	public String address;
}
