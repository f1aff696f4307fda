package com.welverix.mindicator.ui.ferry;

class FerryData {
	public String source, dest, sourcefirst, sourcelast, destfirst, destlast, frequency, journeytime, fare, carryingbike, serviceavailability;

	public FerryData(String source, String dest, String sourcefirst, String sourcelast, String destfirst, String destlast,
			String frequency, String journeytime, String fare, String carryingbike, String serviceavailability) {
		this.source = source;
		this.dest = dest;
		this.sourcefirst = sourcefirst;
		this.sourcelast = sourcelast;
		this.destfirst = destfirst;
		this.destlast = destlast;
		this.frequency = frequency;
		this.journeytime = journeytime;
		this.fare = fare;
		this.carryingbike = carryingbike;
		this.serviceavailability = serviceavailability;
	}
}
