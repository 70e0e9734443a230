package com.lanronia.periiguruNursing;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherSignsInToTheMenu() {
        MenuActivity menu = signIn("S101", "nurse123");
        assertTrue(shows(menu.findViewById(R.id.drawer), "Meena Rajan"));
    }
}
