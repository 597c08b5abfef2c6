package com.albemex.asteroids.gui;

import com.albemex.asteroids.net.ConnectionInfo;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Main {

	/**
	 * Creates the game with the Spring application context.
	 * @param args Optional arguments for the IP address and the port of the server
	 */
	public static void main(String[] args) {
		// First argument overrides the server IP, second the port; a non-numeric port throws
		// NumberFormatException.
		if (args.length > 0)
			ConnectionInfo.IP_ADDRESS = args[0];
		if (args.length > 1)
			ConnectionInfo.PORT = Integer.parseInt(args[1]);
		
		ApplicationContext context = new ClassPathXmlApplicationContext("spring-beans.xml");
		Runnable controller = (Runnable) context.getBean("ki.Controller"); 
		// Runs on the main thread, so main returns only when the controller stops.
		controller.run();
	}
}
